package com.zalrevan.shanghui.bean

/**
 * A city of the city picker.
 */
class CityInfo(val name: String)
