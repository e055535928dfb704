/*
 * A message entry: image ID, title, optional content and optional count.
 */
package com.lansarix.heimao.bean

class MessageType(
        var message_img_id: Int,
        var message_title: String,
        var message_content: String?,
        var message_count: Int?
)
