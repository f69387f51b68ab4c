/*
 * Sets up each new channel's pipeline: a 30-second write timeout first, then MyHandler, which
 * receives the exceptions that the timeout raises.
 */
package io.netty.example.securechat;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.handler.timeout.WriteTimeoutHandler;

public class MyChannelInitializer extends ChannelInitializer {

    @Override
    public void initChannel(Channel ch) {
        ch.pipeline().addLast("writeTimeoutHandler", new WriteTimeoutHandler(30));
        ch.pipeline().addLast("myHandler", new MyHandler());
    }
}
