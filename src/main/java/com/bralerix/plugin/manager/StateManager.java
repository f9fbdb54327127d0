package com.bralerix.plugin.manager;

import com.kikatech.theme.ImeStateManager;
import com.kikatech.theme.StateHolder;
import com.bralerix.plugin.state.State;

public class StateManager {
    /** The activate step for the keyboard's status; null reads the status now. */
    public static State getState(StateHolder holder) {
        // A null holder means no state was handed in, so the current one is read from
        // ImeStateManager.
        if (holder == null) {
            holder = ImeStateManager.getInstance().getState(App.getContext());
        }
        return new State(holder.getStatus(), holder.getPackageName());
    }
}
