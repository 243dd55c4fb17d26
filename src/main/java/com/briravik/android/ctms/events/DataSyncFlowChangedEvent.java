/*
 * Event carrying a data-sync flow code and a state code as plain ints; the constructor sets both,
 * setters can replace them, and neither is range-checked.
 */
package com.briravik.android.ctms.events;

/**
 * DataSyncFlowChangedEvent.java
 * <p>
 * DataSyncFlowChangedEvent
 * 数据同步流程及其状态变化时传递的事件
 */
public final class DataSyncFlowChangedEvent {


	private int flow;
	private int state;

	public void setFlow(final int flow) {
		this.flow = flow;
	}

	public void setState(final int state) {
		this.state = state;
	}

	public int getFlow() {
		return flow;
	}

	public int getState() {
		return state;
	}

	public DataSyncFlowChangedEvent(int flow, int state) {
		this.flow = flow;
		this.state = state;
	}
}
