/*
 * Bundles a context, drawing history and page position, exposing only the class's simple name.
 */
package app.drawing

import android.content.Context
import app.drawing.model.DrawingHistory

class DrawingSaver (val context: Context, val drawing: DrawingHistory, val pageNumber: Int, val pageCount: Int) {
    val simpleName = DrawingSaver::class.java.simpleName
}
