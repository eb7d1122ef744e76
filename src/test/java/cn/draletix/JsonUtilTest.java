/*
 * Checks JsonUtil in both directions: it reads maps, OrderInfo beans and generic lists while
 * skipping fields the bean lacks, writes UTF-8 bytes or strings in a chosen charset, and turns
 * parse failures into RuntimeException.
 */
package cn.draletix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

import cn.draletix.domain.OrderInfo;
import cn.draletix.utils.JsonUtil;

public class JsonUtilTest {

	/**
	 * A non-ASCII key and value, so the charset checks see multi-byte UTF-8 sequences.
	 */
	private static final String JSON = "{\"名\":\"值\"}";

	@Test
	public void readsMapsBeansAndTypeReferencesIgnoringUnknownFields() {
		assertEquals(Collections.singletonMap("a", Collections.singletonList(1)), JsonUtil.deSerializeMap("{\"a\":[1]}"));
		assertEquals("7", JsonUtil.deSerialize("{\"order_id\":\"7\",\"unknown\":1}", OrderInfo.class).getOrder_id());
		List<OrderInfo> list = JsonUtil.deSerialize("[{\"ship_name\":\"甲\",\"unknown\":1}]", new TypeReference<List<OrderInfo>>() {});
		assertEquals("甲", list.get(0).getShip_name());
	}

	@Test
	public void writesBytesAndStringsInTheCharset() throws Exception {
		Map<String, String> value = Collections.singletonMap("名", "值");
		assertArrayEquals(JSON.getBytes(UTF_8), JsonUtil.writeValueAsBytes(value));
		assertEquals(JSON, JsonUtil.writeValueAsString(value));
		// The expected string is the UTF-8 bytes decoded as ISO-8859-1, one character per byte.
		assertEquals(new String(JSON.getBytes(UTF_8), "ISO-8859-1"), JsonUtil.writeValueAsString(value, "ISO-8859-1"));
	}

	@Test
	public void badJsonThrowsRuntimeException() {
		// A lone brace is truncated JSON, and each of the three read paths must report it as an
		// unchecked exception.
		assertThrows(RuntimeException.class, () -> JsonUtil.deSerializeMap("{"));
		assertThrows(RuntimeException.class, () -> JsonUtil.deSerialize("{", OrderInfo.class));
		assertThrows(RuntimeException.class, () -> JsonUtil.deSerialize("[", new TypeReference<List<OrderInfo>>() {}));
	}
}
