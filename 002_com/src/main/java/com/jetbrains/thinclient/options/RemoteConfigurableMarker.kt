package com.jetbrains.thinclient.options

/** Marks a Settings page whose content comes from the backend. */
interface RemoteConfigurableMarker
