<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>使用帮助</title>
<style>
body { background: #1a1a1a; color: #eeeeee; font-size: 16px; line-height: 1.6; padding: 8px; }
h2 { font-size: 18px; color: #ffffff; margin: 16px 0 4px; }
</style>
</head>
<body>
<h2>添加遥控器</h2>
<p>点右上角的 + 按钮，选择设备类型（电视、空调、机顶盒、单反相机）即可添加。最多可以添加10个遥控器。</p>
<h2>编辑与删除</h2>
<p>长按列表中的遥控器，可以修改名称或删除；点右侧的删除按钮也可以删除。</p>
<h2>使用遥控器</h2>
<p>点列表中的遥控器打开按键面板。机顶盒面板有多页，用上一页、下一页切换；机顶盒的电视键可以绑定一个电视遥控器。</p>
<h2>红外发射</h2>
<p>手机自带红外发射器时直接对准设备按键即可。没有红外发射器的手机，请把音频口红外发射器插入耳机孔后再使用。</p>
<h2>设置</h2>
<p>在菜单的设置里可以打开或关闭按键震动、自动更新码库，切换屏幕方向，以及检查码库更新。</p>
</body>
</html>
