// Stand-in for the pop-up ad framework's view of the module set: the shared download module.
package com.sina.popupad.service;

import com.sina.popupad.service.basicmodule.TQTNetwork;

public interface ModulesManagerInterface {
	TQTNetwork getTQTDownloadNetwork();
}
