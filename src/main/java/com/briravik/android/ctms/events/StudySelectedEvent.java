/*
 * Event carrying the selected Study; it extends BaseEvent, stores the reference without a null
 * check and allows replacing it.
 */
package com.briravik.android.ctms.events;

import com.briravik.android.ctms.model.Study;

/**
 * StudySelectedEvent.java
 * <p>
 * StudySelectedEvent
 * 选中一个研究时传递选中项的信息
 */
public final class StudySelectedEvent extends BaseEvent {


	private Study study;

	public void setStudy(final Study study) {
		this.study = study;
	}

	public Study getStudy() {
		return study;
	}

	public StudySelectedEvent(Study study) {
		this.study = study;
	}
}
