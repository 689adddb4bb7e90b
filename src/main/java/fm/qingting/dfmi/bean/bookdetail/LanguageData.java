/*
 * Name and value pair of plain strings, with no response wrapper.
 */
package fm.qingting.dfmi.bean.bookdetail;

public class LanguageData {
    public String name;
    public String value;
}
