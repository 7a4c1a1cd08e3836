/*
 * Splits one path segment such as list[2] into key list and index 2, and keeps the full text in
 * path. A trailing bracket that holds no integer leaves key as the whole text. A negative integer
 * keeps index at -1, with key set to the text before the bracket.
 */
package jsonpath;

public final class PathSegment {
    public String path = null;
    public int index = -1;
    public String key = null;

    public PathSegment(String path) {
        this.path = path;
        if (this.path != null) {

            // The last bracket pair is used, so "a[1][2]" gives key a[1] and index 2.
            int indexLeft = this.path.lastIndexOf("[");
            int indexRight = this.path.lastIndexOf("]");

            if (indexLeft != -1 && indexRight != -1 && indexLeft + 1 <= indexRight
                    && this.path.endsWith("]")) {


                try {
                    // A number too large for int makes the Integer constructor throw; the catch
                    // then leaves key null and index -1.
                    String indexStr = this.path.substring(indexLeft + 1, this.path.length() - 1);

                    if (indexStr != null) {
                        indexStr = indexStr.trim();
                    }

                    if (!indexStr.matches("(|-)[0-9]+")) {
                        this.key = this.path;
                    } else {
                        int index = new Integer(indexStr).intValue();
                        // 负数下标保持为-1
                        if (index >= 0) {
                            this.index = index;
                        }

                        this.key = this.path.substring(0, indexLeft);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                this.key = this.path;
            }

        }
    }
}
