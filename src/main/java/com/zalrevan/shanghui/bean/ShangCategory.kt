package com.zalrevan.shanghui.bean

/**
 * A tab of the business-news pager; its name is the tab's title.
 */
class ShangCategory(val name: String)
