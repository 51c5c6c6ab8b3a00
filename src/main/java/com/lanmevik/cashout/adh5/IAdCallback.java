package com.lanmevik.cashout.adh5;

/*
IAdCallback.java  -- 广告事件回调接口

广告事件:
	onLoad,   广告加载
	onShow,   广告显示
	onClose,  广告关闭
	onCloseEarly,   在奖励前关闭广告
	onCloseOrEarly,   广告关闭或提前关闭
	onClick,  广告点击
	onReward, 广告奖励
	onFail,   广告错误
*/
public interface IAdCallback {
	/**
	 * Each value is a distinct power of two, so several types fit in one bit mask.
	 */
	enum Type{
		onLoad(1),
		onShow(2),
		onClose(4),
		onCloseEarly(8),
		onCloseOrEarly(16),
		onClick(32),
		onReward(64),
		onFail(128),
		;

		private final int _index;
		Type(int i) {
			_index = i;
		}

		public int index() {
			return _index;
		}
	}

	void invoke(AdType adType);
}
