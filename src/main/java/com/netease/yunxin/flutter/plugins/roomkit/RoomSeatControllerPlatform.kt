/*
 * Connects the Flutter side's seat-management calls, arriving through the generated Pigeon
 * RoomSeatControllerApi, to the seat controller of a native room context. Each handler looks up
 * the room context by uuid and forwards the call to its seat controller, narrowing Long arguments
 * to Int. It answers through the Pigeon result once the native callback fires. If the context or
 * its seat controller is missing, the handler answers at once with a successful "context not
 * found" response, not an error. Calls only reach this object between onAttachedToEngine and
 * onDetachedFromEngine.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.api.service.NESeatInvitationItem
import com.netease.yunxin.kit.roomkit.api.service.NESeatRequestItem

import io.flutter.embedding.engine.plugins.FlutterPlugin

import java.util.ArrayList

class RoomSeatControllerPlatform : Pigeon.RoomSeatControllerApi, IPlatform {
    /**
     * Resolved lazily, so NERoomKit is only queried when the first handler runs, not when this
     * object is constructed.
     */
    private val roomService: NERoomService by lazy {
        NERoomKit.getInstance().getService(NERoomService::class.java)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registers this instance as the handler for every RoomSeatControllerApi channel on the
        // engine's messenger.
        Pigeon.RoomSeatControllerApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters the handlers, so later Dart calls on these channels no longer
        // reach this instance.
        Pigeon.RoomSeatControllerApi.setup(binding.binaryMessenger, null)
    }

    override fun submitSeatRequest(
        roomUuid: String, seatIndex: Long?, exclusive: Boolean, result: Pigeon.Result<Pigeon.SimpleResponse> ) {
        // A null seatIndex selects the native overload that takes no index, so exclusive is
        // ignored in that case.
        if (seatIndex == null) {
            // The ?: branch runs when getRoomContext or seatController yields null. The call is
            // then skipped, so simpleCallback(result) is never built and the result is answered
            // synchronously.
            roomService.getRoomContext(roomUuid)?.seatController?.submitSeatRequest(simpleCallback(result)) ?: run {
                result.success(getRoomContextNotFound())
            }
        } else {
            // toInt() truncates to the low 32 bits, so an out-of-range index wraps, for example
            // 4294967297 becomes 1.
            roomService.getRoomContext(roomUuid)?.seatController?.submitSeatRequest(
                seatIndex.toInt(), exclusive, simpleCallback(result)
            ) ?: run {
                result.success(getRoomContextNotFound())
            }
        }
    }

    override fun cancelSeatRequest(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // Same lookup-then-forward pattern as submitSeatRequest. Only the context lookup can
        // produce the not-found reply; native failures arrive through simpleCallback.
        roomService.getRoomContext(roomUuid)?.seatController?.cancelSeatRequest(simpleCallback(result)) ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    override fun leaveSeat(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.seatController?.leaveSeat(simpleCallback(result))?: run {
            result.success(getRoomContextNotFound())
        }
    }

    /**
     * user names the requester whose pending seat request is approved; rejectSeatRequest below
     * takes it the same way.
     */
    override fun approveSeatRequest(
        roomUuid: String,
        user: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.seatController?.approveSeatRequest(
            user,
            simpleCallback(result)
        )?: run {
            result.success(getRoomContextNotFound())
        }
    }

    override fun rejectSeatRequest(
        roomUuid: String,
        user: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.seatController?.rejectSeatRequest(
            user,
            simpleCallback(result)
        ) ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    /**
     * kickSeat forwards the target user as given; any check on whether that user is seated is left
     * to the native controller.
     */
    override fun kickSeat(
        roomUuid: String,
        user: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.seatController?.kickSeat(
            user,
            simpleCallback(result)
        ) ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    override fun sendSeatInvitation(
        roomUuid: String,
        seatIndex: Long,
        user: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // The Long index is narrowed with toInt() before forwarding, with the same wrap-around as
        // in submitSeatRequest.
        roomService.getRoomContext(roomUuid)?.seatController?.sendSeatInvitation(
            seatIndex.toInt(),
            user,
            simpleCallback(result)
        )  ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    override fun cancelSeatInvitation(
        roomUuid: String,
        user: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.seatController?.cancelSeatInvitation(
            user,
            simpleCallback(result)
        ) ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    /**
     * Accept and reject of an invitation take no user, since they act on the invitation addressed
     * to the local member.
     */
    override fun acceptSeatInvitation(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.seatController?.acceptSeatInvitation(
            simpleCallback(result)
        ) ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    override fun rejectSeatInvitation(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.seatController?.rejectSeatInvitation(
            simpleCallback(result)
        ) ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    override fun closeSeats(
        roomUuid: String,
        seatIndices: MutableList<Long>,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // Copies each index into an Int list, keeping order and duplicates; an empty input
        // forwards an empty list.
        val indices = ArrayList<Int>()
        seatIndices.forEach {
            indices.add(it.toInt())
        }
        roomService.getRoomContext(roomUuid)?.seatController?.closeSeats(
            indices,
            simpleCallback(result)
        ) ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    override fun openSeats(
        roomUuid: String,
        seatIndices: MutableList<Long>,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // Same conversion as closeSeats.
        val indices = ArrayList<Int>()
        seatIndices.forEach {
            indices.add(it.toInt())
        }
        roomService.getRoomContext(roomUuid)?.seatController?.openSeats(
            indices, simpleCallback(result)
        ) ?: run {
            result.success(getRoomContextNotFound())
        }
    }

    override fun getSeatInfo(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.SeatInfoResponse>
    ) {
        // The native seat items are rebuilt as Pigeon SeatItem objects, widening each Int field to
        // Long for the channel.
        roomService.getRoomContext(roomUuid)?.seatController?.getSeatInfo() { code, message, seatInfo->
            val seatItemList = arrayListOf<Pigeon.SeatItem>()
            seatInfo?.seatItems?.forEach {
                seatItemList.add(Pigeon.SeatItem.Builder().setIcon(it.icon).setIndex(it.index.toLong())
                    .setOnSeatType(it.onSeatType.toLong()).setStatus(it.status.toLong()).setUpdated(it.updated.toLong())
                    .setUser(it.user).setUserName(it.userName).build())
            }
            // A null seatInfo still yields a SeatInfo with null creator and managers and an empty
            // item list, so Dart always gets a non-null seatInfo object.
            val newSeatInfo = Pigeon.SeatInfo.Builder().setCreator(seatInfo?.creator)
                .setManagers(seatInfo?.managers)
                .setSeatItems(seatItemList)
                .build()

            // The native code and message are passed through unchanged, so a failed native call
            // still arrives on the Dart side as a success carrying its error code.
            result.success(Pigeon.SeatInfoResponse.Builder().setCode(code.toLong())
                .setMsg(message)
                .setSeatInfo(newSeatInfo).build())
        }
            ?: result.success(Pigeon.SeatInfoResponse().contextNotFound())
    }

    override fun getSeatRequestList(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.SeatRequestListResponse>
    ) {
        // A null seatRequestList produces an empty list rather than a null one. The code and
        // message are copied as in getSeatInfo.
        roomService.getRoomContext(roomUuid)?.seatController?.getSeatRequestList { code: Int, message: String?, seatRequestList: List<NESeatRequestItem>? ->
            val seatRequestItems = arrayListOf<Pigeon.SeatRequestItem>()
            seatRequestList?.forEach {
                seatRequestItems.add(Pigeon.SeatRequestItem.Builder().setIcon(it.icon)
                    .setIndex(it.index.toLong()).setUser(it.user).setUserName(it.userName).build())
            }
            result.success(Pigeon.SeatRequestListResponse.Builder().setCode(code.toLong())
                .setMsg(message)
                .setSeatRequestList(seatRequestItems).build())
        }
            ?: result.success(Pigeon.SeatRequestListResponse().contextNotFound())
    }

    override fun getSeatInvitationList(
        roomUuid: String,
        result: Pigeon.Result<Pigeon.SeatInvitationListResponse>
    ) {
        // Uses an explicit NECallback object rather than a lambda. The mapping and the not-found
        // fallback behave the same as in getSeatRequestList.
        roomService.getRoomContext(roomUuid)?.seatController?.getSeatInvitationList(
            object : NECallback<List<NESeatInvitationItem>> {
                override fun onResult(code: Int, message: String?, data: List<NESeatInvitationItem>?) {
                    // Each invitation item is copied field by field, with its index widened to
                    // Long; null data leaves the list empty.
                    val seatInvitationItems = arrayListOf<Pigeon.SeatInvitationItem>()
                    data?.forEach {
                        seatInvitationItems.add(Pigeon.SeatInvitationItem.Builder().setIcon(it.icon)
                            .setIndex(it.index.toLong()).setUser(it.user).setUserName(it.userName).build())
                    }
                    result.success(Pigeon.SeatInvitationListResponse.Builder().setCode(code.toLong())
                        .setMsg(message)
                        .setSeatInvitationList(seatInvitationItems).build())
                }
            }
        )
            ?: result.success(Pigeon.SeatInvitationListResponse().contextNotFound())
    }
}
