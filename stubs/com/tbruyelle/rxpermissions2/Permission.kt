package com.tbruyelle.rxpermissions2

/**
 * Stand-in for RxPermissions' answer for one permission (see RxPermissions).
 */
data class Permission(@JvmField val name: String, @JvmField val granted: Boolean)
