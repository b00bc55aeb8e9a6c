<%@ taglib uri="urn:eum-taglib" prefix="eum" %><%@ taglib uri="urn:flag-taglib" prefix="flag" %>
<html><head><eum:header/></head>
<body><p>flags: [<flag:trueFlag/>|<flag:falseFlag/>]</p><eum:footer/></body></html>
