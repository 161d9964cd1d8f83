package com.intellij.ide.H.G;

public interface du {
  /**
   * @param parent parent node
   */
  void a(du parent);
  
  /**
   * @return indices path (starting with root and excluding this node)
   */
  int[] b();

  /**
   * Compute offset for next child
   * @param offset current offset
   * @return new current offset
   */
  long a(long offset);

  /**
   * @param limit set limit for a current subtree
   */
  void b(long limit);

  /**
   *
   * @param parent node to check
   * @return true if this node supposed to be to the left, but computed not to the left of parent
   */
  boolean b(final du parent);
}
