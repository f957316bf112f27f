package cc.mellelix.intervaltimer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

/**
 * Hosts the navigation graph (res/xml/main_graph); the fragments own their toolbars.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTask: a deep link reaching the running activity goes to the graph too.
        Navigation.findNavController(this, R.id.nav_host_fragment).handleDeepLink(intent);
    }
}
