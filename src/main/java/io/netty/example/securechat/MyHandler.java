/*
 * Swallows write-timeout exceptions so they stop at this handler, and passes every other exception
 * on to the next handler in the pipeline.
 */
package io.netty.example.securechat;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.WriteTimeoutException;

public class MyHandler extends ChannelDuplexHandler {

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        if(!(cause instanceof WriteTimeoutException)) {
            super.exceptionCaught(ctx, cause);
        }
    }


}
