package app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import navigation.Navigator

/** The app's one activity: builds the app's classes and shows the AI planner; the editor opens from it. */
class MainActivity : ComponentActivity() {
    private var route by mutableStateOf("planner")

    /** Every route the code asked for, in order; a route without a screen here is only recorded. */
    val routes = mutableListOf<String>()
    val navigator = Navigator { routes += it; route = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) {
                    Text(route)
                }
            }
        }
    }
}
