// Stand-in for the component router library (not served): fills a page's @Autowired fields.
package com.luojilab.component.componentlib.router;

public interface ISyringe {
    void inject(Object target);
}
