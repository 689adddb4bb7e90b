// Stand-in for LiteOrm (com.litesuits.orm) AssignType.
package com.litesuits.orm.db.enums;

public enum AssignType {
    AUTO_INCREMENT
}
