package me.chitti.app

import android.app.Activity
import android.os.Bundle

import app.camera.ChannelHandler

import channels.MethodChannel

/** The start: registers the handler that answers the Dart side's calls on the app's channel. */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MethodChannel.register(CHANNEL, ChannelHandler(0, this))
    }

    companion object {
        const val CHANNEL = "app.channel.shared.data"
    }
}
