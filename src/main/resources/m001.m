# m001: where a new game starts
size 2430 480
layer back bg1.an stop 0 160
layer back csm.an weizhi 165 403
layer object baox.an stop 220 403 type=enemy level=0 leftX=0 rightX=0
layer object plat.an on 300 340 type=move speed=2 points=300,340,450,340
layer object block.an stop 540 403 flags=0
layer object plat.an on 650 330 type=move speed=4 radius=40 ox=650 oy=330 isClockwise=1
layer object plat.an on 790 350 flags=2
layer object plat.an on 1100 350 type=stand ontime=30 offtime=20
layer object enemy1.an stop 1450 403 type=enemy level=1 leftX=1400 rightX=1520
layer object enemy2.an stop 1600 403 type=enemy level=1 leftX=1550 rightX=1660
layer object enemy3.an stop 1720 403 type=enemy level=1 leftX=1700 rightX=1740
layer object enemy4.an stop 1850 403 type=enemy level=1 leftX=1780 rightX=1920
layer object enemy5.an stop 1990 403 type=enemy level=1 leftX=1950 rightX=2040
layer object enemy6.an stop 2100 403 type=enemy level=1 leftX=2060 rightX=2150
layer object boss1.an stop 2380 403 type=boss leftX=2190 rightX=2420
layer back csm.an weizhi 40 403
region 0 398 900 10 2
region 1000 398 1430 10 2
region 0 0 6 480 0
region 2424 0 6 480 0
region 60 380 10 10 300
region 860 380 10 10 300
region 1040 380 10 10 300
region 150 370 30 40 1001
region 1150 340 10 70 20
region 25 370 30 40 1002
script 999 loadSound 1.mid
script 1000 dialog 这是哪里？我要回到王国去！|npc.png|tx01|奇奇塔
script 1000 dialog 公主，在传送门里按下键就能传送，按中键攻击，中键也能打开宝箱。|npc.png|tx02|小精灵
script 20 effect 0
script 20 alert 小心！守卫出现了！
script 20 effect 1
script 20 createEnemy enemy1.an|1|1300|403|1200|1380|guard
script 20 setEnemyScript 21|guard
script 21 alert 守卫被打败了！
script 1001 loadmap m001|2170|403
script 1002 alert 回到主菜单。
script 1002 exit
script 888 alert 打败了树妖！
script 888 loadmap m004|2000|403
