/*
 * Value type pairing an experiment id with the group name it landed in. Two hits are equal only
 * when both fields match, and hashCode combines the same two fields, so equal hits hash alike.
 */
package com.ss.android.buzz.util.clientab

class HitClientAB(
     private val id: String,
     val hitGroupName: String
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitClientAB) return false
        if (id != other.id) return false
        if (hitGroupName != other.hitGroupName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + hitGroupName.hashCode()
        return result
    }

    override fun toString(): String {
        return "HitClientAB(id=$id, hit_group_name=$hitGroupName)"
    }

}
