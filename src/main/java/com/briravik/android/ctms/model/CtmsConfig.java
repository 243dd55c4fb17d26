/*
 * Holds study-level settings read from JSON. They cover enrolment dependence on a variable, code
 * lengths and uniqueness, acronym and name options, identifier label, placeholder and rules, and a
 * start time. Jackson skips unknown properties, so extra keys from the server do not break
 * parsing. Fields are public and also have setters and getters, so a mapper or a caller can use
 * either path. Nothing here checks or converts any value.
 */
package com.briravik.android.ctms.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class CtmsConfig {

    /**
     * The Integer settings are boxed. A key missing from the JSON leaves null, which is different
     * from 0, so callers must check for null before unboxing.
     */
    public Integer studyEnrollDependent;
    /**
     * These strings are kept exactly as received, with no parsing or trimming.
     */
    public String studyEnrollDependentVariable;
    public String studyEnrollDependentVariableValue;
    public String studyEnrollRuleShow;
    /**
     * The lengths have no range check, so zero, negative or null values pass through unchanged to
     * whatever reads them.
     */
    public Integer studySieCodeLength;
    public Integer studySubjectCodeLength;
    public Integer studyIsSubjectAcronym;
    /**
     * The start time stays a String. Nothing here parses it, so its format is whatever the JSON
     * holds.
     */
    public String studyStartTime;
    public Integer studyIsShowIdentifier;
    public Integer studyIsAcronymStoreName;
    public Integer studyWhetherAutogeneration;
    public Integer studySubjectCodeUniqueInSite;
    public String studySubjectCodeLabel;

    /**
     * This second group follows the same null rules as the first: boxed Integers or Strings, null
     * when absent.
     */
    public Integer studySubjectIsShowRealname;
    public Integer studyIdentifierIsSensitiveInformation;
    public String studyIdentifierLabel;
    public String studyIdentifierPlaceholder;
    public Integer studyWhetherUseIdentifier;
    public Integer studySubjectIdentifierUniqueInSite;

    /**
     * Setters assign without checks. Because the fields are public, a direct assignment skips the
     * setter, so logic added to a setter will not run on every change.
     */
    public void setStudyEnrollDependent(Integer studyEnrollDependent) {
        this.studyEnrollDependent = studyEnrollDependent;
    }

    public void setStudyEnrollDependentVariable(String studyEnrollDependentVariable) {
        this.studyEnrollDependentVariable = studyEnrollDependentVariable;
    }

    public void setStudyEnrollDependentVariableValue(String studyEnrollDependentVariableValue) {
        this.studyEnrollDependentVariableValue = studyEnrollDependentVariableValue;
    }

    public void setStudyEnrollRuleShow(String studyEnrollRuleShow) {
        this.studyEnrollRuleShow = studyEnrollRuleShow;
    }

    public void setStudyIdentifierIsSensitiveInformation(Integer studyIdentifierIsSensitiveInformation) {
        this.studyIdentifierIsSensitiveInformation = studyIdentifierIsSensitiveInformation;
    }

    public void setStudyIdentifierLabel(String studyIdentifierLabel) {
        this.studyIdentifierLabel = studyIdentifierLabel;
    }

    public void setStudyIdentifierPlaceholder(String studyIdentifierPlaceholder) {
        this.studyIdentifierPlaceholder = studyIdentifierPlaceholder;
    }

    public void setStudyIsAcronymStoreName(Integer studyIsAcronymStoreName) {
        this.studyIsAcronymStoreName = studyIsAcronymStoreName;
    }

    public void setStudyIsShowIdentifier(Integer studyIsShowIdentifier) {
        this.studyIsShowIdentifier = studyIsShowIdentifier;
    }

    public void setStudyIsSubjectAcronym(Integer studyIsSubjectAcronym) {
        this.studyIsSubjectAcronym = studyIsSubjectAcronym;
    }

    public void setStudySieCodeLength(Integer studySieCodeLength) {
        this.studySieCodeLength = studySieCodeLength;
    }

    public void setStudyStartTime(String studyStartTime) {
        this.studyStartTime = studyStartTime;
    }

    public void setStudySubjectCodeLabel(String studySubjectCodeLabel) {
        this.studySubjectCodeLabel = studySubjectCodeLabel;
    }

    public void setStudySubjectCodeLength(Integer studySubjectCodeLength) {
        this.studySubjectCodeLength = studySubjectCodeLength;
    }

    public void setStudySubjectCodeUniqueInSite(Integer studySubjectCodeUniqueInSite) {
        this.studySubjectCodeUniqueInSite = studySubjectCodeUniqueInSite;
    }

    public void setStudySubjectIdentifierUniqueInSite(Integer studySubjectIdentifierUniqueInSite) {
        this.studySubjectIdentifierUniqueInSite = studySubjectIdentifierUniqueInSite;
    }

    public void setStudySubjectIsShowRealname(Integer studySubjectIsShowRealname) {
        this.studySubjectIsShowRealname = studySubjectIsShowRealname;
    }

    public void setStudyWhetherAutogeneration(Integer studyWhetherAutogeneration) {
        this.studyWhetherAutogeneration = studyWhetherAutogeneration;
    }

    public void setStudyWhetherUseIdentifier(Integer studyWhetherUseIdentifier) {
        this.studyWhetherUseIdentifier = studyWhetherUseIdentifier;
    }

    /**
     * Getters return the stored boxed value. Comparing two Integer results with == compares
     * references, so use equals, or unbox after a null check.
     */
    public String getStudyEnrollRuleShow() {
        return studyEnrollRuleShow;
    }

    public Integer getStudySieCodeLength() {
        return studySieCodeLength;
    }

    public Integer getStudySubjectCodeLength() {
        return studySubjectCodeLength;
    }

    public Integer getStudyIsSubjectAcronym() {
        return studyIsSubjectAcronym;
    }

    public Integer getStudyIsAcronymStoreName() {
        return studyIsAcronymStoreName;
    }

    public Integer getStudyWhetherAutogeneration() {
        return studyWhetherAutogeneration;
    }

    public Integer getStudySubjectCodeUniqueInSite() {
        return studySubjectCodeUniqueInSite;
    }

    public String getStudySubjectCodeLabel() {
        return studySubjectCodeLabel;
    }

    public Integer getStudyWhetherUseIdentifier() {
        return studyWhetherUseIdentifier;
    }

    public Integer getStudySubjectIdentifierUniqueInSite() {
        return studySubjectIdentifierUniqueInSite;
    }

    public String getStudyIdentifierLabel() {
        return studyIdentifierLabel;
    }

    public String getStudyIdentifierPlaceholder() {
        return studyIdentifierPlaceholder;
    }

    public Integer getStudySubjectIsShowRealname() {
        return studySubjectIsShowRealname;
    }

    public Integer getStudyIdentifierIsSensitiveInformation() {
        return studyIdentifierIsSensitiveInformation;
    }

    public Integer getStudyIsShowIdentifier() {
        return studyIsShowIdentifier;
    }

    public String getStudyEnrollDependentVariable() {
        return studyEnrollDependentVariable;
    }

    public String getStudyEnrollDependentVariableValue() {
        return studyEnrollDependentVariableValue;
    }

    public Integer getStudyEnrollDependent() {
        return studyEnrollDependent;
    }

    public String getStudyStartTime() {
        return studyStartTime;
    }
}
