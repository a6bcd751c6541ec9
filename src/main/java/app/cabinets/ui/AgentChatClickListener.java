/*
 * Click handler for one agent row: it opens the chat list screen, passing the chosen profile and
 * agent name as intent extras under the keys "profile" and "agent_name".
 */
package app.cabinets.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ru.lanvovo.cabinets.AgentsActivity;
import ru.lanvovo.cabinets.ChatsActivity;

public final class AgentChatClickListener implements View.OnClickListener {
    public final AgentsActivity activity;
    public final String profile;
    public final String agentName;

    public AgentChatClickListener(AgentsActivity activity, String profile, String agentName) {
        this.activity = activity;
        this.profile = profile;
        this.agentName = agentName;
    }

    @Override
    public final void onClick(View v) {
        // The agents activity is the Context both for building the intent and for starting it, so
        // the new screen opens in the same task without a new-task flag.
        Context ctx = this.activity;
        Intent intent = new Intent(ctx, ChatsActivity.class);
        intent.putExtra("profile", profile);
        intent.putExtra("agent_name", agentName);
        ctx.startActivity(intent);
    }
}
