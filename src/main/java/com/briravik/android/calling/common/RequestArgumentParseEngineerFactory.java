/*
 * Supplies Retrofit with a multipart form converter for request arguments that extend BaseReqArgs,
 * and returns null for other types so that later factories handle them. A Builder sets the
 * expose-annotation filter, the version filter and the version number, then create() builds one
 * shared InnerRequestArgumentParseEngineer from those values. When Retrofit asks for a body
 * converter, the factory instantiates the argument class to ask whether it wants JSON, and hands
 * out that shared converter only when it does not. The converter reads the argument object's
 * fields by reflection and turns each kept field into one or more form parts, wiring file parts to
 * the object's progress methods.
 */
package com.briravik.android.calling.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.briravik.android.calling.data.request.BaseReqArgs;
import com.briravik.android.calling.interfaces.MimeType;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 需要注意的是，这个转换器需要在第一个转换器的位置
 */
public class RequestArgumentParseEngineerFactory extends Converter.Factory {

    /**
     * Copied into the converter by create(), so changing it after create() does not affect the
     * converter already built.
     */
    private boolean isCheckFlag = false;
    private boolean isCheckVersion = false;
    private double versionCode = 1f;
    /**
     * Stays null until Builder.create() runs, and requestBodyConverter returns it as it is.
     */
    private Converter<?, RequestBody> converter;

    /**
     * Retrofit queries factories in registration order and uses the first non-null converter, so
     * returning null here passes the type on to the next factory.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only plain classes are examined; parameterized and other Type values go to the
        // logging-only path below and get null.
        if (type instanceof Class<?>) {
            // Types outside the BaseReqArgs hierarchy are left to other factories.
            if (!BaseReqArgs.class.isAssignableFrom((Class<?>) type)) {
                LogUtils.i("=============RETURN GSON Convert=============", 2023112909);
                return null;
            }
            try {
                // 通过反射调用BaseReqArgs中的isNeedConvertToJson方法判断是否需要自定义对－请求进行解析
                boolean isNeedConvertToJson = (boolean) BaseReqArgs.class.getMethod("isNeedConvertToJson").invoke(((Class<?>) type).newInstance());
                String method = "";
                // The loop only finds the endpoint path for the log line and does not affect which
                // converter is returned.
                for (Annotation annotation : methodAnnotations) {
                    if (annotation instanceof POST) {
                        method = ((POST) annotation).value();
                        break;
                    }
                    if (annotation instanceof GET) {
                        method = ((GET) annotation).value();
                        break;
                    }
                }
                LogUtils.i("=============RETURN GSON Convert WITH " + method + " USED ARGS " + ((Class<?>) type).getSimpleName() + " =============", 2023112909);
                // Example: an argument class whose isNeedConvertToJson returns true gets null here
                // and falls through to a later factory, while one returning false is sent as
                // multipart form parts.
                return isNeedConvertToJson ? null : converter;
            } catch (Exception e) {
                LogUtils.e(e, 2023112909);
                return null;
            }
        }
        String method = "";
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof POST) {
                method = ((POST) annotation).value();
                break;
            }
            if (annotation instanceof GET) {
                method = ((GET) annotation).value();
                break;
            }
        }
        LogUtils.i("=============RETURN GSON Convert WITH " + method + " =============", 2023112909);
        return null;
    }

    /**
     * Converts one request-argument object into a multipart form body, and keeps its own copies of
     * the filter settings so the factory can share a single instance across calls.
     */
    public static class InnerRequestArgumentParseEngineer implements Converter<Object,RequestBody>{

        private boolean isCheckFlag;
        private boolean isCheckVersion;
        private double versionCode;

        public InnerRequestArgumentParseEngineer(boolean isCheckFlag, boolean isCheckVersion, double versionCode) {
            this.isCheckFlag = isCheckFlag;
            this.isCheckVersion = isCheckVersion;
            this.versionCode = versionCode;
        }

        /**
         * Every key is checked, so an empty map counts as having only string keys and is accepted
         * by the Map branches.
         */
        private static boolean hasOnlyStringKeys(Map<?, ?> map) {
            for (Object key : map.keySet()) {
                if (!(key instanceof String)) return false;
            }
            return true;
        }

        @Override
        public RequestBody convert(Object value) throws IOException {
            // 参数为空时直接返回空表单
            if(value == null) {
                // A null argument yields an empty url-encoded form rather than an empty multipart
                // body.
                return new FormBody.Builder().build();
            }
            LogUtils.i("===== CONVERT REQUEST " + value.toString() + " =====", 2023112909,"CONVERT REQUEST");
            // getDeclaredFields returns only the fields declared on the exact class, not inherited
            // ones.
            Class<?> clz = value.getClass();
            // 获取实体类的所有属性，返回Field数组
            Field[] fields = clz.getDeclaredFields();
            // FileUploadRequestBody values are not converted here; null is returned for them.
            if(value instanceof FileUploadRequestBody) {
                return null;
            }
            // 如果首地址不为空，则对其进行参数解析并生成Request Body
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // The code falls back to the direct superclass only when the class declares no fields
            // at all, so superclass fields are skipped whenever the subclass declares any.
            if(fields.length < 1) {
                fields = clz.getSuperclass().getDeclaredFields();
            }
            // 遍历所有属性
            for(Field field : fields){
                // This is needed to read private fields through field.get, which would otherwise
                // throw IllegalAccessException.
                field.setAccessible(true);  // 允许访问私有属性
                // With the flag set, a field is sent only if it carries @Expose with serialize
                // left true.
                if(isCheckFlag) {
                    Expose annotation = field.getAnnotation(Expose.class);
                    if(annotation == null) continue;
                    if(!annotation.serialize()) continue;
                }
                if(isCheckVersion) {
                    Since annotation = field.getAnnotation(Since.class);
                    // 当属性设定版本时，若版本号小于该属性设定的版本号则不对其进行解析
                    if(annotation != null) {
                        // Example: with versionCode 1.5, a field marked @Since(2.0) is skipped and
                        // one marked @Since(1.0) is sent.
                        if(annotation.value() > versionCode) continue;
                    } else { // 当属性未设定版本号时，默认设定版本号为1f,若当前的版本号小于1则不进行解析
                        if(versionCode < 1) continue;
                    }
                }
                // 首先查看当前属性是否标记为自定义数据，若已按自定义数据添加则不再对其进行常规解析
                boolean hasCustomData = field.isAnnotationPresent(RequestEngineer.CustomData.class);
                // Set only when at least one custom part was added; if none were added, the field
                // falls through to the normal handling below.
                boolean isCustomData = false;
                if(hasCustomData)  try {
                    String customStr = "";
                    Object customO = field.get(value);
                    if (customO != null && customO instanceof String) {
                        customStr = (String) customO;
                        // The string is split into pairs on the first delimiter, and each pair is
                        // then split on the second delimiter into a name and a value.
                        String[] newStrs = customStr.split("\\{\\{\\{\\$\\$分隔\\$\\$\\}\\}\\}");
                        if (newStrs.length > 0){
                            for (String newStr : newStrs) {
                                String[] newStr2s = newStr.split("\\{\\{\\{\\$\\$等於\\$\\$\\}\\}\\}");
                                // A pair is added only when it splits into an even number of
                                // pieces, with the first two used as the part name and value; for
                                // example, name, delimiter, value gives two pieces and one part,
                                // while text without the value delimiter gives one piece and is
                                // skipped.
                                if (newStr2s.length % 2 == 0) {
                                    builder.addFormDataPart(newStr2s[0], newStr2s[1]);
                                    isCustomData = true;
                                }
                            }
                        }
                    } else if (customO != null && customO instanceof List<?>) {
                        List<?> customList = (List<?>) customO;
                        // Custom lists are used only when GenericsUtils reports String as the
                        // generic type of the list's class; maps also when all their keys are strings.
                        Class<?> customType = GenericsUtils.getSuperClassGenricType(customList.getClass());
                        if (customType.equals(String.class)) {
                            List<String> customStrList = (List<String>) customList;
                            for (String customS : customStrList) {
                                String[] newStr2s = customS.split("\\{\\{\\{\\$\\$等於\\$\\$\\}\\}\\}");
                                if (newStr2s.length % 2 == 0) {
                                    builder.addFormDataPart(newStr2s[0], newStr2s[1]);
                                    isCustomData = true;
                                }
                            }
                        }
                    } else if (customO != null && customO instanceof Map<?, ?>){
                        Map<?, ?> customMap = (Map<?, ?>) customO;
                        Class<?> customMapType = GenericsUtils.getSuperClassGenricType(customMap.getClass());
                        if (customMapType.equals(String.class) || hasOnlyStringKeys(customMap)) {
                            // 对Map进行添加
                            Set<? extends Map.Entry<String, ?>> entries = ((Map<String, ?>) customMap).entrySet();
                            for (Map.Entry<String, ?> entry : entries) {
                                // Entries with null values are skipped, and keys become part names
                                // with no prefix, unlike in the regular Map branch.
                                if (entry.getValue() != null) {
                                    builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
                                    isCustomData = true;
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    LogUtils.w(e);
                }
                if(isCustomData) continue;
                // 查看属性是否有自定义字段名，根据是否有自定义字段而判断是否重新设置对应字段第名字，而不使用属性自身的字段名
                SerializedName serializedAnnotation = field.getAnnotation(SerializedName.class);
                // Fields without @SerializedName go by their own name, except maps, which keep an
                // empty key so that the Map branch uses the entry keys as part names.
                String fieldKey = "";
                // The name is taken from the annotation value, then from its first alternate, then
                // from the Java field name when both are empty.
                if (serializedAnnotation != null) {
                    // 获取注解下字段名
                    fieldKey = serializedAnnotation.value();
                    if(TextUtils.isEmpty(fieldKey)) {
                        String[] serializedAlternate = serializedAnnotation.alternate();
                        if(serializedAlternate.length > 0) {
                            fieldKey = serializedAlternate[0];
                        } else {
                            fieldKey = field.getName();
                        }
                    }
                }
                Object val = null;
                try {
                    // If the read fails, val stays null and the field adds no part.
                    val = field.get(value);
                } catch (Exception e) {
                    LogUtils.e(e,2023112909);
                }
                if (serializedAnnotation == null && !(val instanceof Map<?, ?>)) fieldKey = field.getName();
                // Null fields produce no part at all.
                if(val != null) {// 既要得到属性名，同样要得到属性值
                    if (val instanceof List<?>) {
                        List<?> seList = (List<?>) val;
                        // The whole list is sent as one part holding its JSON; this Gson writes
                        // only element fields marked @Expose and available at version 1.0,
                        // whatever the converter's own flags are.
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder
                                .excludeFieldsWithoutExposeAnnotation()
                                .setVersion(1.0)
                                .create();
                        String listStr = gson.toJson(seList);
                        builder.addFormDataPart(fieldKey, listStr);
                    } else if (val instanceof File) {
                        File file = (File) val;
                        MimeType annotation = field.getAnnotation(MimeType.class);
                        // This default content type is used when there is no @MimeType or its
                        // value is empty.
                        String mimeType = "multipart/form-data";
                        if(annotation != null) {
                            mimeType = annotation.value();
                            if(TextUtils.isEmpty(mimeType)) {
                                mimeType = "multipart/form-data";
                            }
                        }
                        RequestBody requestBody = FileUploadRequestBody
                                .create(MediaType.parse(mimeType),
                                        file,
                                        (currentLength,contentLength,done) -> {
                                            try {
                                                // Progress is forwarded by reflection to the
                                                // argument object's onProgress, and lookup or invoke
                                                // errors are logged inside the callback rather than
                                                // thrown.
                                                Method m = BaseReqArgs.class.getMethod("onProgress",long.class,long.class,boolean.class);
                                                m.invoke(value,currentLength,contentLength,done);
                                            } catch (Exception e) {
                                                LogUtils.e(e);
                                            }
                                        });
                        builder.addFormDataPart(fieldKey, file.getName(), requestBody);
                    } else if (val instanceof CharSequence) {
                        // Empty strings are omitted entirely rather than sent as blank parts.
                        if(!TextUtils.isEmpty(((CharSequence) val))) {
                            builder.addFormDataPart(fieldKey, String.valueOf(val));
                        }
                    } else if(val instanceof Map<?,?>){
                        Class<?> customMapType = GenericsUtils.getSuperClassGenricType(val.getClass());
                        if (customMapType.equals(String.class) || hasOnlyStringKeys((Map<?, ?>) val)){
                            // 对Map进行添加
                            Set<? extends Map.Entry<String, ?>> entries = ((Map<String, ?>) val).entrySet();
                            for (Map.Entry<String, ?> entry : entries) {
                                if (entry.getValue() != null) {
                                    if(TextUtils.isEmpty(fieldKey)) {
                                        builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
                                    } else {
                                        // Example: fieldKey "extra" with an entry a→1 yields a
                                        // part named extra[a] with value 1; with an empty fieldKey
                                        // the part is named just a.
                                        builder.addFormDataPart(String.format("%s[%s]", fieldKey, entry.getKey()), entry.getValue().toString());
                                    }
                                }
                            }
                        }
                    } else if (val instanceof File[]) {
                        File[] files = (File[]) val;
                        for(int i = 0 ; i < files.length;i++) {
                            File file = files[i];
                            // A per-iteration copy is needed because the lambda can only capture
                            // effectively final variables; it tells onMultiProgress which file in
                            // the array is progressing.
                            int index = i;
                            RequestBody requestBody = FileUploadRequestBody
                                    .create(MediaType.parse("multipart/form-data"),
                                            file,
                                            (currentLength,contentLength,done) -> {
                                                try {
                                                    Method m = BaseReqArgs.class.getMethod("onMultiProgress",int.class,long.class,long.class,boolean.class);
                                                    m.invoke(value,index,currentLength,contentLength,done);
                                                } catch (Exception e) {
                                                    LogUtils.e(e);
                                                }
                                            });
                            // Every file shares the same part name, so the body carries repeated
                            // parts under fieldKey.
                            builder.addFormDataPart(fieldKey, file.getName(), requestBody);
                        }
                    } else if(val instanceof Object[]) {
                        Object[] mArray = (Object[])val;
                        for(Object m : mArray) {
                            // Each element becomes its own part under the same name, and null
                            // elements become the text "null".
                            builder.addFormDataPart(fieldKey, String.valueOf(m));
                        }
                    } else {
                        // Numbers, booleans and any other objects are sent as the text from
                        // String.valueOf.
                        builder.addFormDataPart(fieldKey, String.valueOf(val));
                    }
                }
            }
            // FORM gives the body the multipart/form-data type; OkHttp's build throws
            // IllegalStateException when no part was added, as with an object whose fields are all
            // null or filtered out.
            builder.setType(MultipartBody.FORM);
            return builder.build();
        }
    }

    /**
     * Every setter changes the same factory instance, so create() must be called last for the
     * converter to pick up the settings.
     */
    public static class Builder {

        private RequestArgumentParseEngineerFactory factory;

        public Builder() {
            factory = new RequestArgumentParseEngineerFactory();
        }

        public Builder setCheckFlag(boolean isCheckFlag) {
            factory.isCheckFlag = isCheckFlag;
            return this;
        }

        public Builder setCheckVersion(boolean checkVersion) {
            factory.isCheckVersion = checkVersion;
            return this;
        }

        /**
         * Setting a version number also turns version checking on.
         */
        public Builder setCheckVersion(double versionCode) {
            factory.isCheckVersion = true;
            factory.versionCode = versionCode;
            return this;
        }

        /**
         * Each call builds a fresh converter from the current settings but returns the same
         * factory instance.
         */
        public RequestArgumentParseEngineerFactory create() {
            factory.converter = new InnerRequestArgumentParseEngineer(factory.isCheckFlag,factory.isCheckVersion,factory.versionCode);
            return factory;
        }

    }
}
