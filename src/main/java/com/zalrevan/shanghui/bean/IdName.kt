package com.zalrevan.shanghui.bean

/**
 * A type tab of a list screen: the type id sent to the server and the tab's title.
 */
class IdName(val id: Int, val name: String?)
