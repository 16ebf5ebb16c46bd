/*
 * Wraps Material 3 Text, Icon and IconButton, and the size modifier, in plain functions. Java can
 * then call them with ordinary strings, painters and ints.
 */
@file:JvmName("ComposeCalls")

package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// Compose calls for the Java lambdas: functions with Color/Dp parameters get JVM names Java can't write.

@Composable
fun PlainText(text: String) = Text(text)

@Composable
fun PlainIcon(painter: Painter, description: String?, modifier: Modifier) = Icon(painter, description, modifier)

/**
 * The description goes to the inner icon, and the modifier goes to the button.
 */
@Composable
fun IconAction(onClick: () -> Unit, icon: ImageVector, description: String?, modifier: Modifier) =
    IconButton(onClick, modifier) { Icon(icon, description) }

/**
 * size is read as dp, so sized(modifier, 24) makes the element 24.dp square.
 */
fun sized(modifier: Modifier, size: Int): Modifier = modifier.size(size.dp)
