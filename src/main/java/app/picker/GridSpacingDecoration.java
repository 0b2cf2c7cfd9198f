/*
 * Keeps the spacing, column count and edge values passed at construction and adds no behaviour.
 */
package app.picker;

public class GridSpacingDecoration extends g.r.a.b.a {

  public int spacing;
  public int columns;
  public int edge;

  public GridSpacingDecoration(int spacing, int columns, int edge) {
    this.spacing = spacing;
    this.columns = columns;
    this.edge = edge;
  }
}
