package com.beldevo.tyco.data.bean

/** A panel of the signed-in account. */
class Panel(val serial: String, val name: String, val model: String?)
