/*
 * Reads and writes values inside nested Map/List trees by dot-separated paths, converts between
 * such trees and JSON text through one shared x_2 instance, and deep-copies objects. getByPath and
 * setByPath split a path with parsePath and subPath, handle the first segment themselves and
 * recurse on the rest. setByPath builds missing levels with newContainer and stores each child
 * back into its parent only after the deeper write succeeds. The JSON and path methods catch
 * exceptions and report failure as null or -1.
 */
package jsonpath;

import jf.x_2;

import t0.b_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtils {
     /**
      * Created on the first getGson call and reused after that; as a public field it can also be
      * replaced or set back to null, and the next getGson then builds a new one.
      */
     public static x_2 gson = null;


     /**
      * 获取共享的JSON转换实例，每次调用都会追加修饰符标志
      *
      * @return JSON转换实例
      */
     public static x_2 getGson() {
          if (gson == null) {
               gson = new x_2(null, null, null);
          }
          // Runs on every call, also when the instance was assigned from outside, ORing the bits
          // from b_2.s(4) into gson.a.c without clearing any bits already set.
          gson.a.c |= b_2.s(4);
          return gson;
     }

     /**
      * JSON数组字符串转List
      *
      * @param json JSON数组字符串
      * @return List对象
      */
     public static List parseList(String json) {
          if (json == null) {
               return null;
          }
          try {
               // Any exception from c is printed and turned into null, so a null result cannot
               // tell null input apart from a failure.
               return (List) getGson().c(json, List.class);
          } catch (Exception e) {
               e.printStackTrace();
               return null;
          }
     }

     /**
      * JSON字符串转Map
      *
      * @param json JSON字符串
      * @return Map
      */
     public static Map parseMap(String json) {
          if (json == null) {
               return null;
          }
          try {
               return (Map<String, Object>) getGson().c(json, Map.class);
          } catch (Exception e) {
               e.printStackTrace();
               return null;
          }
     }

     /**
      * List转Json字符串
      *
      * @param list list
      * @return JSON字符串
      */
     public static String toJsonList(List list) {
          if (list == null) {
               return null;
          }

          try {
               // Unlike the parse methods, a failure here is swallowed without printing; toJsonMap
               // and toJson behave the same way.
               return getGson().d(list);
          } catch (Exception e) {
               return null;
          }
     }


     /**
      * Map转Json字符串
      *
      * @param map map
      * @return JSON字符串
      */
     /** toJsonMap under the name the exam screens use. */
     public static String mapToJsonString(Map map) {
          return toJsonMap(map);
     }

     public static String toJsonMap(Map map) {
          if (map == null) {
               return null;
          }

          try {
               return getGson().d(map);
          } catch (Exception e) {
               return null;
          }
     }

     /**
      * Object转Json字符串
      *
      * @param obj Object对象
      * @return JSON字符串
      */
     public static String toJson(Object obj) {
          if (obj == null) {
               return null;
          }

          try {
               return getGson().d(obj);
          } catch (Exception e) {
               return null;
          }
     }

     /**
      * 根据路径获取对象值
      *
      * @param obj     Map或List对象
      * @param keyPath 路径，如 list[2].name 指按照此顺序的路径
      * @return 值对象
      */
     public static Object getByPath(Object obj, String keyPath) {
          if (obj == null || keyPath == null) {
               return null;
          }

          try {
               // Only the text before the first dot is handled at this level: for "rs[0].data.in"
               // the segment is rs[0], with key rs and index 0, and "data.in" goes to the
               // recursive call.
               PathSegment pathSegment = parsePath(keyPath);
               if (pathSegment == null) {
                    return null;
               }
               Object obj2 = null;

               // Index -1 also covers a negative or non-numeric bracket, so "rs[-1]" is looked up
               // as the literal map key rs[-1].
               if (pathSegment.index < 0) {    // 查询path，key
                    if (obj instanceof Map) {
                         obj2 = ((Map) obj).get(pathSegment.path);
                    }
               } else {    // 查询key数组的index元素，key的值为空或不指定，则直接对数组index元素
                    if (pathSegment.key == null || "".equals(pathSegment.key)) {
                         // An index at or past the end yields null rather than an exception.
                         if (obj instanceof List && pathSegment.index < ((List) obj).size()) {
                              obj2 = ((List) obj).get(pathSegment.index);
                         }
                    } else {
                         // Only a List stored under the key with the index inside it gives a
                         // value; any other shape leaves obj2 null.
                         if (obj instanceof Map && ((Map) obj).get(pathSegment.key) != null && ((Map) obj).get(pathSegment.key) instanceof List && pathSegment.index < ((List) ((Map) obj).get(pathSegment.key)).size()) {
                              obj2 = ((List) ((Map) obj).get(pathSegment.key)).get(pathSegment.index);
                         }
                    }
               }

               // The rest is cut from the full keyPath. A null obj2 makes the recursive call
               // return null at once, so a missing level ends the walk. A trailing dot leaves an
               // empty rest, which is then looked up as the empty map key.
               String subPath = subPath(keyPath);
               if (subPath != null) {
                    return getByPath(obj2, subPath);
               } else {
                    return obj2;
               }
          } catch (Exception e) {
               e.printStackTrace();
               return null;
          }
     }


     /**
      * 设置路径的值
      *
      * @param obj     Map或List对象
      * @param keyPath 路径，如 list[2].name 指按照此顺序的路径
      * @param value   要设置的值
      * @return 0表示成功
      */
     public static int setByPath(Object obj, String keyPath, Object value) {
          if (keyPath == null || obj == null) {
               return -1;
          }

          try {
               // Refuses a value that is the target container itself. A distinct but equal
               // container, such as a new empty HashMap put into an empty map, is stored.
               if (obj == value) {
                    return -1;
               }

               PathSegment pathSegment = parsePath(keyPath);
               String subPath = subPath(keyPath);

               // On the last segment the value is written straight into obj. Otherwise the child
               // at this segment is fetched or created, written into recursively, and then stored
               // back into obj.
               if (subPath == null) {
                    if (pathSegment.index < 0) {    // 设置path，key
                         if (!(obj instanceof Map)) {
                              return -1;
                         }
                         ((Map) obj).put(pathSegment.path, value);
                    } else {    // 设置key数组的index元素，key的值为空或不指定，则直接对数组index元素
                         if (pathSegment.key == null || "".equals(pathSegment.key)) {
                              if (!(obj instanceof List)) {
                                   return -1;
                              }
                              int objLastIndex = ((List) obj).size();
                              // Pads with nulls until the index fits. With size 2 and index 4 the
                              // loop adds three nulls, giving size 5, before set(4). An index
                              // below the size adds none and overwrites.
                              for (int i = 0; i <= pathSegment.index - objLastIndex; i++) {
                                   ((List) obj).add(null);
                              }

                              ((List) obj).set(pathSegment.index, value);
                         } else {
                              // The bare key is passed, e.g. "list" for "list[3]", to fetch the
                              // existing list. A missing or non-List value is replaced by a new
                              // list of index+1 nulls from newContainer("[3]").
                              Object objb = getByPath(obj, pathSegment.key);
                              if (objb == null || !(objb instanceof List)) {
                                   objb = newContainer("[" + pathSegment.index + "]");
                              }

                              // The element is set first and the list is then put back under the
                              // key. This put is what attaches a newly created list; for an
                              // existing list it stores the same object again.
                              if (setByPath(objb, "[" + pathSegment.index + "]", value) == 0) {
                                   return setByPath(obj, pathSegment.key, objb);
                              } else {
                                   return -1;
                              }
                         }
                    }

                    return 0;
               } else {
                    // The full segment text is passed, so "rs[0]" fetches element 0 of the rs list
                    // through the indexed branch of getByPath.
                    Object objc = getByPath(obj, pathSegment.path);
                    // A missing value, or a scalar such as a string, is replaced by a container
                    // shaped for the next segment. Next segment "data" gives {data=null}, "[2]"
                    // gives a list of three nulls, and "items[1]" gives {items=[null, null]}.
                    if (objc == null || !(objc instanceof Map) && !(objc instanceof List)) {
                         objc = newContainer(parsePath(subPath).path);
                    }

                    // Trace for an empty map and "rs[0].data.in.list": each level creates its map
                    // and the deepest one puts the value. The write-backs end with setByPath(map,
                    // "rs[0]", child), which creates rs as [child], giving
                    // {rs=[{data={in={list=value}}}]}. If a deeper write returns -1, this level
                    // returns -1 and objc is not stored into obj.
                    if (setByPath(objc, subPath, value) == 0) {
                         return setByPath(obj, pathSegment.path, objc);
                    } else {
                         return -1;
                    }
               }
          } catch (Exception e) {
               e.printStackTrace();
               return -1;
          }
     }

     /**
      * 创建Path第一级对应的容器对象，其值为null：
      * 不带下标时为只含该key的Map；
      * 带下标时为长度至少为下标+1的List，有key时再放入以key为键的Map中
      *
      * @param path
      * @return 容器对象
      */
     public static Object newContainer(String path) {
          if (path == null) {
               return null;
          }

          PathSegment pathSegment = parsePath(path);
          if (pathSegment == null) {
               return null;
          }
          Object obj;
          if (pathSegment.index < 0) {
               obj = (Object) new HashMap();
               ((Map) obj).put(pathSegment.key, null);
          } else {
               List list = new ArrayList();
               for (int i = 0; i <= pathSegment.index; i++) {
                    list.add(null);
               }
               if (pathSegment.key == null || "".equals(pathSegment.key)) {
                    obj = list;
               } else {
                    obj = new HashMap();
                    ((Map) obj).put(pathSegment.key, list);
               }
          }
          return obj;
     }



     /**
      * 去除一级path后，剩下的路径
      *
      * @param path path
      * @return 剩下的path
      */
     public static String subPath(String path) {
          if (path == null) {
               return null;
          }
          // Only the first dot counts: "a.b.c" gives "b.c". A path with no dot has no rest and
          // gives null, which ends the recursion in getByPath and setByPath.
          int i = path.indexOf(".");
          if (i != -1) {
               return path.substring(i + 1, path.length());
          } else {
               return null;
          }
     }

     /**
      * 解析路径第一级
      *
      * @param path path1[2].path2...
      * @return path1[2]
      */
     public static PathSegment parsePath(String path) {
          if (path == null) {
               return null;
          }

          String pathTop = null;
          // For any non-null input a PathSegment is returned; "list[2].name" gives the segment
          // "list[2]".
          int i = path.indexOf(".");
          if (i == -1) {
               pathTop = path;
          } else {
               pathTop = path.substring(0, i);
          }
          return new PathSegment(pathTop);
     }


     /**
      * 复制对象：Map和Collection逐项深拷贝，
      * String、Character、Number及非Serializable对象原样返回，其他对象通过序列化复制
      *
      * @param obj 源对象
      * @return 目标对象
      */
     public static Object deepCopy(Object obj) {
          if (obj == null) {
               return null;
          }

          try {
               if (obj instanceof Map) {
                    // The copy is a new instance of the same class, so that class needs an
                    // accessible no-argument constructor. Without one, newInstance throws and the
                    // outer catch returns null for the whole value. Keys are deep-copied as well
                    // as values.
                    Map objp = (Map) obj.getClass().newInstance();
                    Iterator<Map.Entry> it = ((Map) obj).entrySet().iterator();
                    Map.Entry ept;
                    while (it.hasNext()) {
                         ept = it.next();
                         // A nested value that fails to copy comes back as null from its own call
                         // and is stored as null, so one bad element does not fail the whole copy.
                         objp.put(deepCopy(ept.getKey()), deepCopy(ept.getValue()));
                    }
                    return objp;
               }

               if (obj instanceof Collection) {
                    Collection objc = (Collection) obj.getClass().newInstance();
                    Iterator it = ((Collection) obj).iterator();
                    while (it.hasNext()) {
                         objc.add(deepCopy(it.next()));
                    }
                    return objc;
               }

               if (obj instanceof String || obj instanceof Character) { // unmodifiable类型
                    return obj;
               }

               if (obj instanceof Number) { // unmodifiable类型
                    return obj;
               }

               if (!Serializable.class.isAssignableFrom(obj.getClass())) { // 无法序列化，原样返回
                    return obj;
               }

               //实体类序列化处理
               ByteArrayOutputStream baos = null;
               ObjectOutputStream oos = null;
               ByteArrayInputStream bais = null;
               ObjectInputStream ois = null;

               // Serializable objects are copied by writing them to an in-memory byte array and
               // reading them back. Every object they reference must also be serializable, or
               // writeObject throws and this returns null.
               try {
                    // 序列化
                    baos = new ByteArrayOutputStream();
                    oos = new ObjectOutputStream(baos);
                    oos.writeObject(obj);
                    // 反序列化
                    bais = new ByteArrayInputStream(baos.toByteArray());
                    ois = new ObjectInputStream(bais);
                    return  ois.readObject();
               } catch (Exception e) {
                    System.out.println("序列化异常： " + e.getMessage());
                    return null;
               } finally {
                    // The input pair and the output pair are closed in separate try blocks, so a
                    // failure while closing one pair still lets the other be closed. Close
                    // failures are only printed.
                    try {
                         if (bais != null) {
                              bais.close();
                         }
                         if (ois != null) {
                              ois.close();
                         }
                    } catch (Exception e) {
                         System.out.println("释放Stream资源异常： " + e.getMessage());
                    }

                    try {
                         if (baos != null) {
                              baos.close();
                         }
                         if (oos != null) {
                              oos.close();
                         }
                    } catch (Exception e) {
                         System.out.println("释放Stream资源异常： " + e.getMessage());
                    }
               }
          } catch (Exception e) {
               System.out.println("对象克隆异常： " + e.getMessage());
               return null;
          }
     }
}
