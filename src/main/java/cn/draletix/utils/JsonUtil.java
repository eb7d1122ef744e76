/*
 * Gathers JSON conversions around one static Jackson ObjectMapper. The static block sets it to
 * ignore unknown properties, so JSON keys with no matching bean property are dropped instead of
 * causing a failure. Every method wraps Jackson's checked exceptions in RuntimeException, so
 * callers see parse and write errors as unchecked.
 */
package cn.draletix.utils;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

 /**
  *  json工具类
  *
  */    
public class JsonUtil{
	private static ObjectMapper om = new ObjectMapper();
    static{
    	om.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
    	om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    
    /**
     * 将json字符串转换为一个Map对象
     * @param s
     * @return
     */
	public static Map<String, ?> deSerializeMap(String s) {
		try {
			return (Map<String, ?>) om.readValue(s, Map.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 *将json字符串转换为指定的对象
	 * @param s
	 * @param c 指定类名
	 * @return
	 */
	public static <T> T deSerialize(String s, Class<T> c) {
		try {
			// A null string yields null instead of reaching the mapper.
			return s==null?null:om.readValue(s, c);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 将json字符串转换成 泛型类
	 * @param s
	 * @param valueTypeRef
	 * @return
	 */
	public static <T> T deSerialize(String s, TypeReference<T> valueTypeRef) {
		try {
			// Unlike the Class overload, this does no null check before reading.
			return om.readValue(s, valueTypeRef);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 将对象转换为byte[]
	 * @param value
	 * @return
	 */
	public static byte[] writeValueAsBytes(Object value) {
		try {
			return om.writeValueAsBytes(value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 将对象转换为字符串 如果charsetName==null 采用UTF-8
	 * @param value
	 * @param charsetName
	 * @return
	 */
	public static String writeValueAsString(Object value,String charsetName) {
		try {
			// The JSON bytes are decoded with charsetName, or with utf-8 when it is null; an
			// unknown charset name surfaces as a RuntimeException.
			return new String(om.writeValueAsBytes(value),charsetName==null?"utf-8":charsetName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 将对象类型转换为JSon字符串 以UTF-8编码
	 *
	 * @param value
	 * @return
	 */
	public static String writeValueAsString(Object value) {
		return writeValueAsString(value,null);
}

}
