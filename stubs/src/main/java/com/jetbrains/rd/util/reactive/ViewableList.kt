// Stand-in for the RPC framework's observable list (com.jetbrains.rd.util.reactive; the maker's, not fetched).
package com.jetbrains.rd.util.reactive

import java.util.concurrent.CopyOnWriteArrayList

interface IViewableList<T> : MutableList<T>

open class ViewableList<T> : IViewableList<T>, MutableList<T> by CopyOnWriteArrayList()
