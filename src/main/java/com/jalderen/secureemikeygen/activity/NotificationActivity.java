/*
 * Reads every stored notification through NotificationDAO from DatabaseClient and lists each with
 * its title, body and formatted time. The list is fetched before markAllRead runs. The delete menu
 * item removes every row and rebuilds the list, switching to the empty-state text when nothing
 * remains.
 */
package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.db.DatabaseClient;
import com.jalderen.secureemikeygen.db.Notification;
import com.jalderen.secureemikeygen.db.NotificationDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stored notifications, newest first; opening the screen marks them read.
 */
public class NotificationActivity extends AppCompatActivity {

    private RecyclerView NotificationRV;
    private TextView NoNotificationList;
    private NotificationDAO notificationDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.AppNotification);

        NotificationRV = findViewById(R.id.NotificationRV);
        NoNotificationList = findViewById(R.id.NoNotificationList);
        NotificationRV.setLayoutManager(new LinearLayoutManager(this));
        // One DAO from the app database held by DatabaseClient serves loading, marking read and
        // deleting.
        notificationDAO = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().notificationDAO();

        // Loading comes before marking read, so the fetched rows still carry the read state they
        // had when the screen opened.
        loadNotifications();
        notificationDAO.markAllRead();
    }

    private void loadNotifications() {
        List<Notification> notifications = notificationDAO.getAll();
        // A new adapter is built on each load rather than notifying the old one, so after
        // deleteAll the screen shows the fresh, empty result.
        NotificationRV.setAdapter(new NotificationAdapter(notifications));
        NoNotificationList.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds menu_delete; returning true makes it appear in the toolbar.
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_delete) {
            // Removes every stored notification, read or unread; the list is then rebuilt from the
            // now-empty table.
            notificationDAO.deleteAll();
            loadNotifications();
            Toast.makeText(NotificationActivity.this, getString(R.string.NotificationDeleted), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

        static class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView NotificationTitle, NotificationBody, NotificationDate;

            MyViewHolder(View view) {
                super(view);
                NotificationTitle = view.findViewById(R.id.NotificationTitle);
                NotificationBody = view.findViewById(R.id.NotificationBody);
                NotificationDate = view.findViewById(R.id.NotificationDate);
            }
        }

        private final List<Notification> notifications;

        NotificationAdapter(List<Notification> notifications) {
            // Keeps the list it is given; loadNotifications replaces the whole adapter instead of
            // changing this list.
            this.notifications = notifications;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.NotificationTitle.setText(notifications.get(position).title);
            holder.NotificationBody.setText(notifications.get(position).body);
            // date is read as milliseconds since the epoch, per java.util.Date, and printed as
            // day-month-year with a 24-hour hour and minute in the device's default locale.
            holder.NotificationDate.setText(new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date(notifications.get(position).date)));
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }
    }
}
