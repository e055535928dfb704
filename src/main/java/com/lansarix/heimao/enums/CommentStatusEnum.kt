package com.lansarix.heimao.enums

/** 评论状态*/
enum class CommentStatusEnum(var status: String) {
    /**未评论*/
    UNCOMMENT("0"),
    /**评论*/
    COMMENT("1"),
}
