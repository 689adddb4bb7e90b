// Stand-in for LiteOrm (com.litesuits.orm) Relation.
package com.litesuits.orm.db.enums;

public enum Relation {
    OneToMany
}
