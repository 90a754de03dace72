package com.netease.yunxin.kit.roomkit.api

/** Hears SDK-wide events that belong to no single room. */
interface NEGlobalEventListener
