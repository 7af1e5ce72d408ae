// Stand-in for the maker's class finder: volunteers are read from the index resource META-INF/services/<type>.
package com.lollipop.finder

import java.util.ServiceLoader

object ClassFinder {
    @JvmStatic
    fun <T> find(type: Class<T>) = ClassVolunteer(ServiceLoader.load(type, type.classLoader))
}
