// Stand-in for the maker's in-house web framework (not served anywhere): the service base; the project uses no member of it.
package com.callevex.scrdc.frame.webframe.core.service;

public abstract class BaseService {
}
