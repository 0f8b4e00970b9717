// Stand-in for the Sina weibo SDK (not served by any registry): a share holding text and picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
