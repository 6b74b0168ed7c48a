/*
 * The three states a ClientStateMachine moves between through toState.
 */
package com.yf.gattlib.client.state;

public enum ClientState {
    IdleState, PassiveState, ActiveState
}
