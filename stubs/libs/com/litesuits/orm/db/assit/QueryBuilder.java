// Stand-in for LiteOrm (com.litesuits.orm) QueryBuilder: a SELECT on one class's table, values passed as parameters.
package com.litesuits.orm.db.assit;

import com.litesuits.orm.db.annotation.Table;

public class QueryBuilder<T> {
    private final Class<T> entityClass;
    private String[] columns;
    private String where;
    private String[] whereArgs = new String[0];

    public QueryBuilder(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    // As in SQL, a null value matches no row.
    public QueryBuilder<T> whereEquals(String column, Object value) {
        where = "\"" + column + "\"=" + (value == null ? "NULL" : "?");
        whereArgs = value == null ? new String[0] : new String[]{String.valueOf(value)};
        return this;
    }

    public Class<T> getQueryClass() {
        return entityClass;
    }

    public String createSql() {
        String select = columns == null ? "*" : "\"" + String.join("\",\"", columns) + "\"";
        return "SELECT " + select + " FROM " + entityClass.getAnnotation(Table.class).value() + (where == null ? "" : " WHERE " + where);
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }
}
