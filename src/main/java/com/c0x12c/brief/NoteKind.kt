/*
 * Names the three note kinds and the ids that responses carry for them.
 */
package com.c0x12c.brief

/**
 * What a Brief note asks of its reader; [id] is the value the response carries.
 */
enum class NoteKind(val id: String) {
    FLAG("flag"),
    CONTEXT("context"),
    VERIFY("verify"),
}
