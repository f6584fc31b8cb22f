/*
 * Declares a class that outside code cannot construct, because its constructor is private.
 */
package com.jetbrains.rdserver.util

class Utility private constructor()
