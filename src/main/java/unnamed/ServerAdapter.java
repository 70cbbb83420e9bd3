/*
 * Shows a list of servers in a RecyclerView, one row per entry, with a flag, a localized name, a
 * fixed FREE label and a color-coded delay. The selected server's id is read once from the MMKV
 * store "connection_data" when the adapter is created, and the row whose id matches it gets a
 * different background. A listener set through setOnItemClickListener is attached to rows as they
 * are bound and receives the row's adapter position on click.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevel.speed.leapproxy.R;
import com.ralmevel.speed.leapproxy.bean.ServerDao;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {
    public final Context context;
    public OnItemClickListener listener;
    public List<ServerDao> servers;
    /**
     * Read only in the constructor, so later changes to the stored id are not seen by this
     * adapter.
     */
    public String selectedId;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ServerAdapter(Context context, List<ServerDao> servers) {
        this.context = context;
        this.servers = servers;
        this.selectedId = MMKV.mmkvWithID("connection_data").decodeString("id", "");
    }

    /**
     * Static accessor the row click handler calls, so it reads the listener current at click time
     * rather than at bind time.
     */
    public static OnItemClickListener getListener(ServerAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Returns an empty string for an empty list or a null entry; an index outside a non-empty list
     * still throws IndexOutOfBoundsException.
     */
    public final String getNodeName(List<ServerDao> servers, int index) {
        return (servers.isEmpty() || servers.get(index) == null) ? "" : servers.get(index).getNodeNameByLang(this.context);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ServerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bk, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull final ServerViewHolder serverViewHolder, int position) {
        // Uses the holder's adapter position rather than the position argument, and captures it
        // for the click handler below.
        final int adapterPosition = serverViewHolder.getAdapterPosition();
        serverViewHolder.labelText.setBackgroundResource(R.drawable.c2);
        serverViewHolder.labelText.setTextColor(this.context.getResources().getColor(R.color.bw));
        serverViewHolder.labelText.setText("FREE");
        String id = this.servers.get(adapterPosition).getId();
        // An empty stored id selects no row, so every row then gets the unselected background.
        if (TextUtils.isEmpty(this.selectedId) || !id.equals(this.selectedId)) {
            serverViewHolder.background.setBackgroundResource(R.drawable.cb);
        } else {
            serverViewHolder.background.setBackgroundResource(R.drawable.c_);
        }
        String enSimpleName = this.servers.get(adapterPosition).getEnSimpleName();
        serverViewHolder.nameText.setText(getNodeName(this.servers, adapterPosition));
        // The flag view's tag caches the name already loaded, so a recycled row showing the same
        // name skips reloading the image.
        if (!enSimpleName.equals(serverViewHolder.flagImage.getTag())) {
            AdImageLoader.INSTANCE.loadFlag(this.context, serverViewHolder.flagImage, enSimpleName);
            serverViewHolder.flagImage.setTag(enSimpleName);
        }
        // A delay of 10000 or more shows no number; below that, the color falls into bands of up
        // to 500, 501 to 700, 701 to 1000 and above 1000, so a delay of 650 takes the second
        // color.
        if (this.servers.get(adapterPosition).getDelay() >= 10000) {
            serverViewHolder.delayText.setText("");
            serverViewHolder.delayText.setTextColor(this.context.getResources().getColor(R.color.e3));
        } else {
            int delay = this.servers.get(adapterPosition).getDelay();
            serverViewHolder.delayText.setText(delay + "");
            if (delay <= 500) {
                serverViewHolder.delayText.setTextColor(this.context.getResources().getColor(R.color.bf));
            } else if (delay <= 700) {
                serverViewHolder.delayText.setTextColor(this.context.getResources().getColor(R.color.bh));
            } else if (delay <= 1000) {
                serverViewHolder.delayText.setTextColor(this.context.getResources().getColor(R.color.bk));
            } else {
                serverViewHolder.delayText.setTextColor(this.context.getResources().getColor(R.color.e5));
            }
        }
        serverViewHolder.delayText.setVisibility(View.VISIBLE);
        // A handler is attached only when a listener exists at bind time; rows bound earlier stay
        // without one until rebound.
        if (this.listener != null) {
            serverViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    ServerAdapter.getListener(ServerAdapter.this).onItemClick(view, adapterPosition);
                }
            });
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        if (this.servers != null) {
            return this.servers.size();
        }
        return 0;
    }

    /**
     * No change notification is sent here, so rows refresh only when the caller notifies the
     * adapter.
     */
    public void setServers(List<ServerDao> list) {
        this.servers = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagImage;
        public TextView delayText;
        public TextView labelText;
        public TextView nameText;
        public RelativeLayout rootLayout;
        public RelativeLayout background;

        public ServerViewHolder(View view) {
            super(view);
            this.flagImage = view.findViewById(R.id.it);
            this.nameText = view.findViewById(R.id.si);
            this.delayText = view.findViewById(R.id.s4);
            this.labelText = view.findViewById(R.id.to);
            this.rootLayout = view.findViewById(R.id.hz);
            this.background = view.findViewById(R.id.ny);
        }
    }
}
