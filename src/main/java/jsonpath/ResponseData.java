/*
 * Wraps a response tree held in map and reads or writes its parts by building path strings for
 * JsonUtils. Each accessor first calls getIndex, which reads the top-level id, may rewrite it in
 * map, and selects the rs element; the path then continues into ctl, page, data.in or data.out.
 * Setters return this for chaining and throw when setByPath reports -1, except put and want, which
 * only log the failure. Lists and maps returned by the getters are the objects stored in map, so
 * changing them changes the response.
 */
package jsonpath;

import coroutine.util.CoroutineHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseData {

     // Response JSON结构：{"rs":[{"ctl":{...},"page":{...},"data":{"in":{...},"out":{...}}}]}
     public Map map = null;
     /**
      * Upper bound that getIndex clamps id to; lower values, negatives included, pass through
      * unchanged.
      */
     public int maxIndex = 100; // 最大索引，默认为100

     public ResponseData() {
          this(null);
     }

     /**
      * 根据json、Map或ResponseData初始化
      *
      * @param o json String、Map或ResponseData对象
      */
     public ResponseData(Object o) {
          // A String is parsed, and a Map or another ResponseData's map is deep-copied so the
          // source's containers are not shared. Any other type, or a parse or copy that returns
          // null, falls through to the empty map.
          if (o != null) { // json转Map
               if (String.class.isAssignableFrom(o.getClass())) {
                    this.map = JsonUtils.parseMap((String) o);
               }
          }
          if (o != null) { // 深拷贝Map
               if (Map.class.isAssignableFrom(o.getClass())) {
                    this.map = (Map) JsonUtils.deepCopy(o);
               }
          }
          if (o != null) { // 深拷贝ResponseData
               if (ResponseData.class.isAssignableFrom(o.getClass())) {
                    this.map = (Map) JsonUtils.deepCopy(((ResponseData) o).map);
               }
          }
          if (this.map == null) { // 确保map不为null
               this.map = new HashMap();
          }
     }

     /**
      * 获取索引值（id），要求为整数格式
      * 如果为null或格式不符，自动修改为"0"并返回；如果大于最大索引，则修改为最大索引
      *
      * @return 索引值
      */
     public String getIndex() {
          // Every accessor runs this, so even a read can change map. A missing or non-integer id
          // such as "1.0" is stored as "0", and one above maxIndex, e.g. "250" with maxIndex 100,
          // is stored as "100".
          String index = CoroutineHelper.toStringOrNull(JsonUtils.getByPath(map, "id"));

          if (index == null) {
               JsonUtils.setByPath(map, "id", "0");
               return "0";
          } else if (!index.trim().matches("(|-)[0-9]+")) {
               JsonUtils.setByPath(map, "id", "0");
               return "0";
          } else if (new BigInteger(index.trim()).compareTo(BigInteger.valueOf(maxIndex)) > 0) {
               JsonUtils.setByPath(map, "id", String.valueOf(maxIndex));
               return String.valueOf(maxIndex);
          }

          // A negative id is returned as it is; the resulting "rs[-1]" is treated by PathSegment
          // as a plain map key, not a list index.
          return index.trim();
     }

     /**
      * 设置输入参数列表（data.in.list）
      */
     public ResponseData setInList(List inList) throws Exception {
          // setByPath creates every missing level, so this also works on an empty map. For id 2
          // the rs list is padded with nulls at positions 0 and 1.
          if (JsonUtils.setByPath(map, "rs[" + getIndex() + "].data.in.list", inList) == 0) {
               return this;
          } else {
               throw new Exception("操作失败");
          }
     }

     /**
      * 根据指定的key获取输入参数对象（data.in.pojo）中的对应值
      *
      * @return key对应的值，如果不存在则返回null
      */
     public Object getInPojo(String key) {
          // key is appended as further path text, so "user.name" reaches pojo.user.name and
          // "tags[1]" reaches an element of pojo.tags.
          return JsonUtils.getByPath(map, "rs[" + getIndex() + "].data.in.pojo." + key);
     }

     /**
      * 根据指定的key设置输入参数对象（data.in.pojo）中的对应值
      */
     public ResponseData setInPojo(String key, Object value) throws Exception {
          if (JsonUtils.setByPath(map, "rs[" + getIndex() + "].data.in.pojo." + key, value) == 0) {
               return this;
          } else {
               throw new Exception("操作失败");
          }
     }

     /**
      * 获取输入参数对象（data.in.pojo）
      *
      * @return 输入参数对象，如果不存在或不是Map则返回null
      */
     public Map getInPojoMap() {
          Object result = JsonUtils.getByPath(map, "rs[" + getIndex() + "].data.in.pojo");
          return (result instanceof Map) ? (Map) result : null;
     }

     /**
      * 获取输出列表（data.out.list）
      *
      * @return 输出列表，如果不存在或不是List则返回null
      */
     public List getOutList() {
          Object result = JsonUtils.getByPath(map, "rs[" + getIndex() + "].data.out.list");
          return (result instanceof List) ? (List) result : null;
     }

     /**
      * 设置输出列表（data.out.list）
      */
     public ResponseData setOutList(List outList) throws Exception {
          if (JsonUtils.setByPath(map, "rs[" + getIndex() + "].data.out.list", outList) == 0) {
               return this;
          } else {
               throw new Exception("操作失败");
          }
     }

     /**
      * 获取输出列表（data.out.list）- 安全返回空列表
      * 类似getOutList，但永远不会返回null，如果不存在则返回空列表
      *
      * @return 输出列表，如果不存在则返回空ArrayList
      */
     public ArrayList<Map<String, Object>> getOutListSafe() {
          try {
               List list = getOutList();
               // The cast requires an ArrayList. Any other List type throws ClassCastException,
               // which the catch turns into a new empty list. That fallback list is not stored in
               // map.
               return (list != null) ? (ArrayList<Map<String, Object>>) list : new ArrayList();
          } catch (Exception e) {
               return new ArrayList();
          }
     }

     /**
      * 根据指定的key获取输出对象（data.out.pojo）中的对应值
      *
      * @return key对应的值，如果不存在则返回null
      */
     public Object getOutPojo(String key) {
          return JsonUtils.getByPath(map, "rs[" + getIndex() + "].data.out.pojo." + key);
     }

     /**
      * 获取输出对象（data.out.pojo）
      *
      * @return 输出对象，如果不存在或不是Map则返回null
      */
     public Map getOutPojoMap() {
          Object result = JsonUtils.getByPath(map, "rs[" + getIndex() + "].data.out.pojo");
          return (result instanceof Map) ? (Map) result : null;
     }

     /**
      * 设置输出对象（data.out.pojo）
      */
     public ResponseData setOutPojo(Object outPojo) throws Exception {
          if (JsonUtils.setByPath(map, "rs[" + getIndex() + "].data.out.pojo", outPojo) == 0) {
               return this;
          } else {
               throw new Exception("操作失败");
          }
     }

     /**
      * 根据key获取输出对象（data.out.pojo）中的值，并按默认值b的类型返回
      * 如果值不存在，则返回b
      *
      * @return 类型相同时直接返回，类型不同时尝试自动转换，无法转换时返回b
      */
     public <T extends Object> T getOutPojo(String key, T b) {
          // Types are matched by simple class name, so a Double value with an Integer default, for
          // example, goes through the conversions below.
          Object temp = JsonUtils.getByPath(map, "rs[" + getIndex() + "].data.out.pojo" + "." + key);
          if (temp == null) {
               return b;
          } else {
               try {
                    String typeA = temp.getClass().getSimpleName();
                    String typeB = b.getClass().getSimpleName();
                    if (typeA.equals(typeB)) {
                         return (T) b.getClass().cast(temp);
                    } else {
                         switch (typeB) {
                              case "String":
                                   if ("Boolean".equals(typeA)) {
                                        return b;
                                   } else {
                                        return (T) b.getClass().cast(String.valueOf(temp));
                                   }
                              case "Integer":
                                   if ("Boolean".equals(typeA)) {
                                        return b;
                                   } else if ("Float".equals(typeA)) {
                                        // Math.round on a Float gives an int, so 2.5f becomes 3.
                                        return (T) b.getClass().cast(Math.round((Float) temp));
                                   } else if ("Double".equals(typeA)) {
                                        // Rounds to nearest, so 3.6 becomes 4.
                                        return (T) b.getClass().cast((int) Math.round((Double) temp));
                                   } else {
                                        // Other values, such as a String or a Long, are parsed as
                                        // double and truncated, so "12.7" becomes 12. Text that is
                                        // not a number throws, and the default is returned.
                                        return (T) b.getClass().cast((int) Double.parseDouble(String.valueOf(temp)));
                                   }
                              case "Float":
                                   if ("Boolean".equals(typeA)) {
                                        return b;
                                   } else {
                                        return (T) b.getClass().cast(Float.parseFloat(String.valueOf(temp)));
                                   }
                              case "Long":
                                   if ("Boolean".equals(typeA)) {
                                        return b;
                                   } else if ("Float".equals(typeA)) {
                                        return (T) b.getClass().cast(Long.parseLong(String.valueOf(Math.round((Float) temp))));
                                   } else if ("Double".equals(typeA)) {
                                        return (T) b.getClass().cast(Math.round((Double) temp));
                                   } else {
                                        return (T) b.getClass().cast((long) Double.parseDouble(String.valueOf(temp)));
                                   }
                              case "Double":
                                   if ("Boolean".equals(typeA)) {
                                        return b;
                                   } else {
                                        return (T) b.getClass().cast(Double.parseDouble(String.valueOf(temp)));
                                   }
                              case "Boolean":
                                   // Only a String value is converted, through
                                   // Boolean.parseBoolean: "TRUE" gives true, and any text other
                                   // than true in any case gives false.
                                   if ("String".equals(typeA)) {
                                        return (T) b.getClass().cast(Boolean.parseBoolean(String.valueOf(temp)));
                                   } else {
                                        return b;
                                   }
                         }
                    }
               } catch (Exception e) {
                    // Also reached when b is null, because b.getClass() throws; the result is then
                    // null.
                    System.out.println("异常了");
                    return b;
               }
               // Reached when b's type has no case, such as a HashMap default with a value of
               // another class. This cast is outside the try, so an incompatible value throws
               // ClassCastException to the caller.
               return (T) b.getClass().cast(temp);
          }
     }

     /**
      * getOutPojo(key, b) under the names callers use.
      */
     public <T extends Object> T outPojoWithDef(String key, T b) {
          return getOutPojo(key, b);
     }

     /**
      * Same result as getOutPojo(key, b).
      */
     public <T extends Object> T getOutFieldAs(String key, T b) {
          return getOutPojo(key, b);
     }

     /** getOutPojo(key, b) under the name the break-through screens use. */
     public <T extends Object> T getOutField(String key, T b) {
          return getOutPojo(key, b);
     }

     /** The whole out.pojo as a map, empty when the reply has none (login and account callers). */
     @SuppressWarnings("unchecked")
     public Map<String, Object> outPojoWhole() {
          Map pojo = getOutPojoMap();
          // The empty map returned when no pojo exists is new and not stored, so putting entries
          // into it does not change the response.
          return pojo != null ? (Map<String, Object>) pojo : new HashMap<String, Object>();
     }

     /** getRtNote under the name the grammar screens use. */
     public String rtnote() {
          return getRtNote();
     }

     /**
      * setInPojo for callers that chain it without handling its failure; a failure is only logged.
      */
     public ResponseData put(String key, Object value) {
          try {
               setInPojo(key, value);
          } catch (Exception e) {
               System.out.println("put " + key + ": " + e.getMessage());
          }
          return this;
     }

     /**
      * Same as put, including the logged-only failure.
      */
     public ResponseData want(String key, Object value) {
          return put(key, value);
     }

     /**
      * 根据指定的field获取页面信息（page）中的对应字段值
      *
      * @return field对应的值，如果不存在则返回null
      */
     public Object getPageField(String field) {
          // field may hold further dotted segments below page, just as key does in getInPojo.
          return JsonUtils.getByPath(map, "rs[" + getIndex() + "].page." + field);
     }

     /**
      * 根据指定的field设置页面信息（page）中的对应字段值
      */
     public ResponseData setPageField(String field, Object value) throws Exception {
          if (JsonUtils.setByPath(map, "rs[" + getIndex() + "].page." + field, value) == 0) {
               return this;
          } else {
               throw new Exception("操作失败");
          }
     }

     /**
      * 获取响应码（ctl.rtcode）
      *
      * @return 响应码
      */
     public String getRtCode() {
          return CoroutineHelper.toStringOrNull(JsonUtils.getByPath(map, "rs[" + getIndex() + "].ctl.rtcode"));
     }

     /**
      * 设置响应码（ctl.rtcode）
      */
     public ResponseData setRtCode(String value) throws Exception {
          if (JsonUtils.setByPath(map, "rs[" + getIndex() + "].ctl.rtcode", value) == 0) {
               return this;
          } else {
               throw new Exception("操作失败");
          }
     }

     /**
      * 获取响应说明（ctl.rtnote）
      *
      * @return 响应说明
      */
     public String getRtNote() {
          return CoroutineHelper.toStringOrNull(JsonUtils.getByPath(map, "rs[" + getIndex() + "].ctl.rtnote"));
     }

     /**
      * 转换成JSON字符串
      *
      * @return JSON字符串，转换失败时为null
      */
     public String toJson() {
          String payload = JsonUtils.toJsonMap(map);
          return payload;
     }

}
