/*
 * A Retrofit converter factory. For each response type, Retrofit calls responseBodyConverter. It
 * returns a raw-text converter for String, a checking Gson converter for BaseBean types, and null
 * otherwise, so later factories handle those. The Gson instance comes from RetrofitUtils.buildGson
 * and is shared by every call that one converter serves.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.telvovan.base.architecture.base.subscriber.ApiException;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.net.base.BaseBean;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the {code, message, data} envelope: a BaseBean whose code is not 0 becomes an
 * ApiException(code, message) on the subscriber's error path. Plain String bodies are passed
 * through; every other type is left to GsonConverterFactory.
 */
public class CustomConverterFactory extends Converter.Factory {

    public static CustomConverterFactory create() {
        return new CustomConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // string() reads the whole body as text; no JSON parsing happens.
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws java.io.IOException {
                    return value.string();
                }
            };
        }
        // For a generic type such as BaseBean<List<Item>> the raw class decides, while Gson still
        // gets the full type, so data is read with its element type.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (!(raw instanceof Class) || !BaseBean.class.isAssignableFrom((Class<?>) raw)) {
            return null;
        }
        final Gson gson = RetrofitUtils.buildGson();
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws java.io.IOException {
                try {
                    BaseBean bean = gson.fromJson(value.charStream(), type);
                    if (bean.r != BaseBean.SUCCESS) {
                        throw new ApiException(bean.r, bean.m);
                    }
                    return bean;
                } finally {
                    // The body is closed in finally, also when parsing fails or ApiException is
                    // thrown.
                    value.close();
                }
            }
        };
    }
}
