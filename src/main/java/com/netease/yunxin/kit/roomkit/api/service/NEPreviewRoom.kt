/*
 * Two empty classes that NERoomService.previewRoom takes as its params and options.
 */
package com.netease.yunxin.kit.roomkit.api.service

class NEPreviewRoomParams

class NEPreviewRoomOptions
