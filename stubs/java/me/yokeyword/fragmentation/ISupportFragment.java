// Stands in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation): marks the fragments SupportActivity and SupportFragment load.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
