/*
 * Declares an empty class whose private constructor stops other code from creating instances.
 */
package com.intellij.platform.split.connection.creation

class ConnectionOwner private constructor()
