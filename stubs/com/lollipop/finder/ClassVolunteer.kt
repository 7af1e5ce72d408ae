// Stand-in for the maker's class finder result: iterating it creates one instance of each indexed volunteer.
package com.lollipop.finder

import java.util.ServiceLoader

class ClassVolunteer<T>(loader: ServiceLoader<T>) : Iterable<T> by loader
