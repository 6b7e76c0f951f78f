/*
 * Pairs a mutable integer index, starting at 0, with a name, starting empty.
 */
package com.beldevo.configure.NVMS

class PTZInfoCell {
    var  index = 0

    var  name = ""
}
