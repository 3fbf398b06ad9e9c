/*
 * Shows the good-bye layout and closes the activity on its own two seconds later, by posting
 * finish() through a Handler on the thread that ran onCreate.
 */
package speedy.decorations;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.os.Handler;

public class GoodByeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_bye);
        Handler t1 = new Handler();
        t1.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();

            }
        }, 2000);


    }

}
