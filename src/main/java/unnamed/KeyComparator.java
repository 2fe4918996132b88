/*
 * Orders ComponentItem objects by calling compareTo on their getKey() values, behind a raw
 * Comparator whose compare casts both arguments.
 */
package unnamed;

import java.util.Comparator;

class KeyComparator
  implements Comparator
{
  final SortContext owner;

  KeyComparator(SortContext paramSortContext)
  {
    owner = paramSortContext;
  }

  public int compareNodes(ComponentItem paramComponentItem1, ComponentItem paramComponentItem2)
  {
    return paramComponentItem1.getKey().compareTo(paramComponentItem2.getKey());
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareNodes((ComponentItem)paramObject1, (ComponentItem)paramObject2);
  }
}
