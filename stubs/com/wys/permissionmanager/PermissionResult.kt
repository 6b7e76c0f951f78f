package com.wys.permissionmanager

/**
 * Stand-in for com.wys.permissionmanager (not served): the answer to a request, granted when every
 * permission of it was granted.
 */
class PermissionResult(val granted: Boolean)
